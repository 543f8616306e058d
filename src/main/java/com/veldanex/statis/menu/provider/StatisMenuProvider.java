/*
 * Supplies four menu visibility source variables based on the current operator's function
 * permissions. Each call to getCurrentState fetches the operator's function map from the service.
 * It then sets each variable to ENABLED or DISENABLED, depending on whether that variable's page
 * number is a key in the map.
 */
package com.veldanex.statis.menu.provider;

import com.veldanex.server.common.Global;
import com.veldanex.server.po.Function;
import com.veldanex.server.po.Operator;
import com.veldanex.server.service.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.AbstractSourceProvider;

public class StatisMenuProvider extends AbstractSourceProvider {

	/**
	 * 会员资金统计页面编号
	 */
	private static final int CUSTOMER_FUNDS_INDEX = 49;

	/**
	 * 会员资金统计关联标识
	 */
	private static final String CUSTOMER_FUNDS_STATE = "customerFundsStatis.visible";
	
	/**
	 * 会员积分统计页面编号
	 */
	private static final int CUSTOMER_REWARD_INDEX = 28;

	/**
	 * 会员积分统计关联标识
	 */
	private static final String CUSTOMER_REWARD_STATE = "customerRewardStatis.visible";

	/**
	 * 销售统计页面编号
	 */
	private static final int SALES_STATIS_INDEX = 29;

	/**
	 * 销售统计关联标识
	 */
	private static final String SALES_STATIS_STATE = "salesStatis.visible";

	/**
	 * 经营统计页面编号
	 */
	private static final int BUSINESS_STATIS_INDEX = 30;

	/**
	 * 经营统计关联标识
	 */
	private static final String BUSINESS_STATIS_STATE = "businessStatis.visible";

	/**
	 * 可用标识
	 */
	private static final String ENABLED = "ENABLED";

	/**
	 * 不可用标识
	 */
	private static final String DISENABLED = "DISENABLED";

	@Override
	public void dispose() {
		// Do nothing
	}

	@Override
	public String[] getProvidedSourceNames() {
		// These four names are the same keys that the map builder below fills in, so adding a
		// variable means changing both places.
		return new String[] { CUSTOMER_FUNDS_STATE, CUSTOMER_REWARD_STATE, SALES_STATIS_STATE, BUSINESS_STATIS_STATE };
	}

	@Override
	public Map<String,String> getCurrentState() {

		// operator.getId() is called directly, so a current operator must be set before this runs.
		Operator operator = Global.getInstance().getCurrentOperator();

		// 得到用户所有功能项权限
		Map<Integer, Function> functionMap = ServiceFactory.findFunctionsMapByOperId(operator.getId());

		return buileEnableOrNotMap(functionMap);
	}

	/**
	 * 构建页面控制开关
	 */
	private Map<String, String> buileEnableOrNotMap(Map<Integer, Function> functionMap) {
		Map<String, String> result = new HashMap<String, String>();

		// For example, a map with only keys 28 and 30 yields ENABLED for the reward and business
		// states and DISENABLED for the funds and sales states.
		result.put(CUSTOMER_FUNDS_STATE, functionMap.containsKey(CUSTOMER_FUNDS_INDEX) ? ENABLED : DISENABLED);
		result.put(CUSTOMER_REWARD_STATE, functionMap.containsKey(CUSTOMER_REWARD_INDEX) ? ENABLED : DISENABLED);
		result.put(SALES_STATIS_STATE, functionMap.containsKey(SALES_STATIS_INDEX) ? ENABLED : DISENABLED);
		result.put(BUSINESS_STATIS_STATE, functionMap.containsKey(BUSINESS_STATIS_INDEX) ? ENABLED : DISENABLED);

		return result;
	}

}
