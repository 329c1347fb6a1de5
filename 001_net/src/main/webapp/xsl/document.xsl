<?xml version="1.0" encoding="UTF-8"?>
<!-- The printed document: one row a field, its description and its text; URL fields (type 6) link their object to KnoObjectS. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8" omit-xml-declaration="yes"/>

  <xsl:template match="/*">
    <table class="document">
      <xsl:for-each select="*">
        <tr>
          <th><xsl:value-of select="@description"/></th>
          <td>
            <xsl:choose>
              <xsl:when test="@type = '6' and normalize-space(.) != ''">
                <a href="object?bd={/*/@Base}&amp;t=0&amp;obj={normalize-space(.)}"><xsl:value-of select="."/></a>
              </xsl:when>
              <xsl:otherwise><xsl:value-of select="."/></xsl:otherwise>
            </xsl:choose>
          </td>
        </tr>
      </xsl:for-each>
    </table>
  </xsl:template>
</xsl:stylesheet>
