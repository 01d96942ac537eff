<html><body>
<%@ include file="status.jspf" %>
<html:form action="/sendLink">
  <html:hidden property="threadId"/><html:hidden property="threadName"/>
  <p>To (user:name, group:id): <input type="text" name="recipients"/></p>
  <p>Subject: <html:text property="subject"/></p>
  <p><html:textarea property="body"/></p>
  <html:submit value="Send"/>
</html:form>
</body></html>
