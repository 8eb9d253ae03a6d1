<%@ page contentType="text/html;charset=UTF-8" import="wdf.jsp.FCJspStatusBean" %>
<% FCJspStatusBean status = (FCJspStatusBean) request.getAttribute("request_status"); %>
<!DOCTYPE html>
<html>
<head><title>Error</title></head>
<body>
<h1>Error</h1>
<p class="error"><%= status == null ? "" : status.getError() %></p>
<p><a href="index.do">Sign-in page</a></p>
</body>
</html>
