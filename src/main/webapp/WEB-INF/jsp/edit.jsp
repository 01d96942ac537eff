<html><body>
<%@ include file="status.jspf" %>
<html:form action="/editMessage">
  <html:hidden property="messageId"/>
  <p>Subject: <html:text property="subject"/></p>
  <p><html:textarea property="body"/></p>
  <html:submit value="Save"/>
</html:form>
</body></html>
