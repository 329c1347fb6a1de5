<%@ include file="header.jspf" %>
<!DOCTYPE html>
<html>
<head><title>Document</title></head>
<body>
<div class="errors"><html:errors/></div>
<div class="document">${document}</div>
</body>
</html>
