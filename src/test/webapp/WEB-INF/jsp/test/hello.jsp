<%@ page contentType="text/html;charset=UTF-8" %>hello <%= request.getAttribute("greeting") %>
