<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>会员资金统计</title>
<script src="amcharts/amcharts.js"></script>
<script src="amcharts/serial.js"></script>
<style>html, body, #chart { width: 100%; height: 100%; margin: 0; }</style>
</head>
<body>
<div id="chart"></div>
<script>
AmCharts.makeChart("chart", {
	type: "serial",
	dataProvider: {jsData},
	categoryField: "year",
	categoryAxis: { parseDates: true, minPeriod: "MM" },
	chartCursor: { categoryBalloonDateFormat: "YYYY-MM" },
	legend: { useGraphSettings: true },
	graphs: [
		{ valueField: "charge", title: "充值金额", bullet: "round", balloonText: "[[title]]: [[value]]" },
		{ valueField: "consume", title: "消费金额", bullet: "round", balloonText: "[[title]]: [[value]]" },
		{ valueField: "cancel", title: "撤销金额", bullet: "round", balloonText: "[[title]]: [[value]]" },
		{ valueField: "leave", title: "沉淀金额", bullet: "round", balloonText: "[[title]]: [[value]]" }
	]
});
</script>
</body>
</html>
