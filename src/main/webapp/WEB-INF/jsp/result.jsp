<html><body>
<%@ include file="status.jspf" %>
</body></html>
