<%@ page contentType="text/html;charset=UTF-8" extends="wdf.jsp.BaseJSPPage" %>
<!DOCTYPE html>
<html>
<head><title>Main</title></head>
<body>
<h1>Main</h1>
<p>Signed in as <span class="user"><%= format(getSessionUser().get("username")) %></span>
   (<%= format(getSessionUser(), "userId") %>, <%= isMP() ? "administrator" : isBuyer() ? "buyer" : isSupplier() ? "supplier" : "user" %>)</p>
<p>Company <%= format(getSessionUser().get("company_name")) %></p>
<p>Today <%= getToday() %>, a week from now <%= getWannerDay(7) %></p>
<p>Budget shown as <%= formatDoubleToNumberString(1234567.891, 2) %></p>
<p><%= getMessage("90001") %></p>
<p><a href="logout.do">Sign out</a></p>
</body>
</html>
