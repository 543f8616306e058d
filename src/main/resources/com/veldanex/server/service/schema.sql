-- 程序数据库结构，数据库首次打开时执行
CREATE TABLE IF NOT EXISTS cft_trans_line (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	type_code VARCHAR(8) NOT NULL,
	amount DECIMAL(12, 2) DEFAULT 0 NOT NULL,
	reward INT DEFAULT 0 NOT NULL,
	trans_time TIMESTAMP NOT NULL,
	comm_id VARCHAR(32),
	quantity INT DEFAULT 0 NOT NULL
);
CREATE TABLE IF NOT EXISTS cft_purchase_info (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	total_price DECIMAL(12, 2) NOT NULL,
	purchase_time TIMESTAMP NOT NULL
);
CREATE TABLE IF NOT EXISTS cft_purchase_detail (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	purchase_id BIGINT NOT NULL,
	comm_id VARCHAR(32) NOT NULL,
	quantity INT NOT NULL
);
CREATE TABLE IF NOT EXISTS cft_staff_wage_info (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	staff_name VARCHAR(64) NOT NULL,
	wage DECIMAL(12, 2) NOT NULL,
	pay_date DATE NOT NULL
);
CREATE TABLE IF NOT EXISTS cft_staff_commission (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	staff_name VARCHAR(64) NOT NULL,
	sales_amount DECIMAL(12, 2) NOT NULL,
	commission DECIMAL(12, 2) NOT NULL,
	commission_time TIMESTAMP NOT NULL
);
CREATE TABLE IF NOT EXISTS cft_commondity (
	id VARCHAR(32) PRIMARY KEY,
	name VARCHAR(128) NOT NULL,
	comm_type VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS cft_depository_product (
	comm_id VARCHAR(32) PRIMARY KEY,
	quantity DECIMAL(12, 2) NOT NULL
);
CREATE TABLE IF NOT EXISTS cft_function (
	id INT AUTO_INCREMENT PRIMARY KEY,
	page_number INT NOT NULL,
	name VARCHAR(64) NOT NULL,
	module_index INT NOT NULL,
	del_status CHAR(1) DEFAULT '1' NOT NULL
);
CREATE TABLE IF NOT EXISTS cft_role (
	id INT PRIMARY KEY,
	name VARCHAR(64) NOT NULL
);
CREATE TABLE IF NOT EXISTS cft_role_function (
	role_id INT NOT NULL,
	function_id INT NOT NULL,
	PRIMARY KEY (role_id, function_id)
);
CREATE TABLE IF NOT EXISTS cft_operator (
	id INT PRIMARY KEY,
	name VARCHAR(64) NOT NULL,
	role_id INT
);
-- 统计管理（模块 9）的四个页面，启用前为停用状态
INSERT INTO cft_function (page_number, name, module_index, del_status)
	SELECT * FROM (VALUES (49, '会员资金统计', 9, '1'), (28, '会员积分统计', 9, '1'),
		(29, '销售统计', 9, '1'), (30, '经营统计', 9, '1'))
	WHERE NOT EXISTS (SELECT 1 FROM cft_function WHERE module_index = 9);
-- 超级管理员角色及其操作员
MERGE INTO cft_role KEY (id) VALUES (1, '超级管理员');
MERGE INTO cft_operator KEY (id) VALUES (1, 'admin', 1);
