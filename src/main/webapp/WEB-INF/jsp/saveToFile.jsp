<html><body>
<%@ include file="status.jspf" %>
<html:form action="/saveToFile">
  <html:hidden property="threadId"/>
  <p><html:radio property="target" value="local"/> download <html:radio property="target" value="collaboration"/> document</p>
  <p>Folder: <html:text property="folderId"/> File name: <html:text property="filename"/></p>
  <html:submit value="Save"/>
</html:form>
</body></html>
