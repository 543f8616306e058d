<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>根据支付方式统计</title>
<script src="amcharts/amcharts.js"></script>
<script src="amcharts/pie.js"></script>
<style>html, body, #chart { width: 100%; height: 100%; margin: 0; }</style>
</head>
<body>
<div id="chart"></div>
<script>
AmCharts.makeChart("chart", {
	type: "pie",
	dataProvider: {jsData},
	titleField: "title",
	valueField: "type",
	labelText: "[[title]]: [[value]]",
	legend: { position: "right" }
});
</script>
</body>
</html>
