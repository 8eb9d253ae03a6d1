<% response.sendRedirect("index.do"); %>
