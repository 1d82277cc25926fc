<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns one DocBook table into an XHTML page that is rendered into an image -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="xml" encoding="UTF-8"/>
	<xsl:param name="basedir"/>
	<xsl:param name="docBase"/>

	<!-- The table is either the root's child or, from a DOMSource of the element, the root itself -->
	<xsl:template match="/">
		<xsl:apply-templates select="descendant-or-self::table[1]"/>
	</xsl:template>

	<xsl:template match="table">
		<html>
			<head>
				<style type="text/css">
					body { background: white; font-family: serif; font-size: 12px; margin: 2px; }
					table { border-collapse: collapse; width: 100%; }
					th, td { border: 1px solid black; padding: 3px; text-align: left; vertical-align: top; }
					th { background: #dddddd; }
					caption { font-weight: bold; padding: 3px; }
				</style>
			</head>
			<body>
				<table>
					<xsl:if test="title">
						<caption><xsl:value-of select="title"/></caption>
					</xsl:if>
					<xsl:apply-templates select="tgroup/thead/row" mode="head"/>
					<xsl:apply-templates select="tgroup/tbody/row"/>
				</table>
			</body>
		</html>
	</xsl:template>

	<xsl:template match="row" mode="head">
		<tr><xsl:for-each select="entry"><th><xsl:value-of select="."/></th></xsl:for-each></tr>
	</xsl:template>

	<xsl:template match="row">
		<tr><xsl:for-each select="entry"><td><xsl:value-of select="."/></td></xsl:for-each></tr>
	</xsl:template>
</xsl:stylesheet>
