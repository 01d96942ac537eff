<html><body>
<%@ include file="status.jspf" %>
<html:form action="/answerInvitation">
  <html:hidden property="threadId"/><html:hidden property="sender"/>
  <p>Message: <html:text property="msg"/></p>
  <p><html:radio property="status" value="Accepted"/> accept <html:radio property="status" value="Declined"/> decline</p>
  <html:submit value="Answer"/>
</html:form>
</body></html>
