<html><body>
<%@ include file="status.jspf" %>
<html:form action="/saveComposed">
  <html:hidden property="forumId"/><html:hidden property="parentId"/><html:hidden property="threadId"/><html:hidden property="depth"/>
  <p>Subject: <html:text property="subject"/></p>
  <p><html:textarea property="body"/></p>
  <p><html:checkbox property="anonymousAuthor"/> anonymous <html:checkbox property="subscribe"/> subscribe</p>
  <html:submit value="Post"/>
</html:form>
</body></html>
