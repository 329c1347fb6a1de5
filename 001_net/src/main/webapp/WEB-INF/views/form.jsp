<%@ include file="header.jspf" %>
<!DOCTYPE html>
<html>
<head><title>Search</title></head>
<body>
<ul class="bases">
  <c:forEach var="b" items="${bases}">
    <c:if test="${b.value.type == 0}">
      <li><a href="form.do?BBDD_alias=${fn:escapeXml(b.key)}">${fn:escapeXml(b.value.name)}</a></li>
    </c:if>
  </c:forEach>
</ul>
<form action="search.do" method="get">
  <input type="hidden" name="BBDD_alias" value="${fn:escapeXml(alias)}"/>
  <input type="hidden" name="page" value="1"/>
  <input type="hidden" name="domain" value="2"/>
  <table>
    <c:forEach var="f" items="${fields}">
      <tr>
        <td><label for="fieldValue${f.name}">${f.name == 'FreeText' ? 'Free text' : fn:escapeXml(f.description)}</label></td>
        <td><input type="text" id="fieldValue${f.name}" name="fieldValue${f.name}"
                   <c:if test="${not empty f.mask}">placeholder="${fn:escapeXml(f.mask)}" title="mask ${fn:escapeXml(f.mask)}"</c:if>/></td>
        <td><c:if test="${f.hasTerms != 0}"><a class="terms" href="terms.do?BBDD_alias=${fn:escapeXml(alias)}&amp;f=${fn:escapeXml(f.name)}&amp;admq=">terms</a></c:if></td>
      </tr>
    </c:forEach>
  </table>
  <table>
    <c:forEach var="i" begin="0" end="2">
      <tr>
        <td><c:if test="${i > 0}">
          <select name="searchBoolean${i}"><option value=".Y">and</option><option value=".O">or</option></select>
        </c:if></td>
        <td><select name="searchField${i}">
          <c:forEach var="f" items="${fields}">
            <option value="${f.name}">${f.name == 'FreeText' ? 'Free text' : fn:escapeXml(f.description)}</option>
          </c:forEach>
        </select></td>
        <td><input type="text" name="searchValue${i}"/></td>
      </tr>
    </c:forEach>
  </table>
  <input type="submit" value="Search"/>
</form>
</body>
</html>
