<%@ include file="header.jspf" %>
<%-- the query's own parameters, to carry over to other pages and sort orders --%>
<c:set var="query" value=""/>
<c:forEach var="p" items="${paramValues}">
  <c:if test="${p.key != 'page' && p.key != 'order_cmp' && p.key != 'order_dir'}">
    <c:forEach var="v" items="${p.value}">
      <c:set var="query" value="${query}&${p.key}=${fn:replace(fn:replace(v, '&', '%26'), ' ', '+')}"/>
    </c:forEach>
  </c:if>
</c:forEach>
<c:set var="sort" value="${empty order_cmp ? '' : '&order_cmp='.concat(order_cmp).concat('&order_dir=').concat(order_dir)}"/>
<!DOCTYPE html>
<html>
<head><title>Results</title></head>
<body>
<p class="count"><span id="numdocs">${NumDocs}</span> documents</p>
<table class="results">
  <tr>
    <c:forEach var="f" items="${fields}">
      <th><c:out value="${f.description}"/>
        <a class="sort" href="search.do?page=1${fn:escapeXml(query)}&amp;order_cmp=${f.name}&amp;order_dir=0">&#9650;</a>
        <a class="sort" href="search.do?page=1${fn:escapeXml(query)}&amp;order_cmp=${f.name}&amp;order_dir=1">&#9660;</a>
      </th>
    </c:forEach>
  </tr>
  <c:forEach var="r" items="${results}">
    <tr class="result">
      <c:forEach var="f" items="${fields}">
        <td><a href="print.do?BBDD_alias=${fn:escapeXml(param.BBDD_alias)}&amp;doc=${r.NumDoc}"><c:out value="${r[f.name]}"/></a></td>
      </c:forEach>
    </tr>
  </c:forEach>
</table>
<c:if test="${NumDocs > 0}">
<p class="pages">
  <c:if test="${Page > 1}">
    <a class="previous" href="search.do?page=${Page - 1}${fn:escapeXml(query)}${fn:escapeXml(sort)}">previous</a>
  </c:if>
  page ${Page} of ${NumPages}
  <c:if test="${Page < NumPages}">
    <a class="next" href="search.do?page=${Page + 1}${fn:escapeXml(query)}${fn:escapeXml(sort)}">next</a>
  </c:if>
</p>
</c:if>
<p><a href="form.do?BBDD_alias=${fn:escapeXml(param.BBDD_alias)}">New search</a></p>
</body>
</html>
