<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>利润统计</title>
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
		{ valueField: "profit", title: "利润", bullet: "round", balloonText: "[[title]]: [[value]]" }
	]
});
</script>
</body>
</html>
