<%@ include file="header.jspf" %>
<!DOCTYPE html>
<html>
<head><title>Error</title></head>
<body>
<div class="errors"><html:errors/></div>
<div class="messages">
  <html:messages id="message" message="true"><p><c:out value="${message}"/></p></html:messages>
</div>
<p><a href="form.do">New search</a></p>
</body>
</html>
