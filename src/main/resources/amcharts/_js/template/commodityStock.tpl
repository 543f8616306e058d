<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>库存商品统计</title>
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
	categoryField: "name",
	categoryAxis: { labelRotation: 30 },
	graphs: [ {
		type: "column",
		valueField: "count",
		fillColorsField: "color",
		fillAlphas: 0.9,
		lineAlpha: 0,
		balloonText: "[[category]]: [[value]]"
	} ]
});
</script>
</body>
</html>
