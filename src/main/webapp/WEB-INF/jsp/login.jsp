<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>Sign in</title></head>
<body>
<h1>Sign in</h1>
<% if (request.getAttribute("message") != null) { %>
<p class="message"><%= request.getAttribute("message") %></p>
<% } %>
<form method="post" action="login.do">
  <p>User id <input type="text" name="userid"></p>
  <p>Password <input type="password" name="password"></p>
  <p>or mobile number <input type="text" name="mobile"></p>
  <p><input type="submit" value="Sign in"></p>
</form>
</body>
</html>
