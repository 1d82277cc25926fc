<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns the manuscript that PDFMaker prepares (DocBook without a namespace) into the XHTML that
	is rendered into the PDF -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="xml" encoding="UTF-8"/>
	<xsl:param name="basedir"/>
	<xsl:param name="docBase"/>
	<xsl:param name="coverImage"/>

	<xsl:template match="/">
		<html>
			<head>
				<title><xsl:value-of select="(//title)[1]"/></title>
				<style type="text/css">
					@page { size: A4; margin: 2cm; }
					body { font-family: serif; font-size: 11pt; }
					h1.chapter { page-break-before: always; }
					pre { font-family: monospace; font-size: 9pt; white-space: pre; background: #eeeeee; padding: 4px; }
					.co { font-weight: bold; }
					table { border-collapse: collapse; }
					th, td { border: 1px solid black; padding: 3px; }
					table.callouts td { border: none; }
					.title { font-weight: bold; }
					img { display: block; }
				</style>
			</head>
			<body>
				<xsl:apply-templates/>
			</body>
		</html>
	</xsl:template>

	<xsl:template match="book">
		<h1 class="book"><xsl:value-of select="(title|info/title|bookinfo/title)[1]"/></h1>
		<xsl:apply-templates select="*[not(self::title or self::info or self::bookinfo)]"/>
	</xsl:template>

	<xsl:template match="chapter">
		<h1 class="chapter">Chapter <xsl:value-of select="@label"/>. <xsl:value-of select="(title|info/title)[1]"/></h1>
		<xsl:apply-templates select="*[not(self::title or self::info)]"/>
	</xsl:template>

	<xsl:template match="section|sect1|sect2|sect3|sect4">
		<h2><xsl:value-of select="(title|info/title)[1]"/></h2>
		<xsl:apply-templates select="*[not(self::title or self::info)]"/>
	</xsl:template>

	<xsl:template match="title">
		<p class="title"><xsl:apply-templates/></p>
	</xsl:template>

	<xsl:template match="para|simpara">
		<p><xsl:apply-templates/></p>
	</xsl:template>

	<xsl:template match="programlisting|screen">
		<pre><xsl:apply-templates/></pre>
	</xsl:template>

	<!-- A callout mark shows the number of the callout that points at it -->
	<xsl:template match="co">
		<xsl:variable name="id">
			<xsl:choose>
				<xsl:when test="@xml:id"><xsl:value-of select="@xml:id"/></xsl:when>
				<xsl:otherwise><xsl:value-of select="@id"/></xsl:otherwise>
			</xsl:choose>
		</xsl:variable>
		<span class="co">(<xsl:value-of select="//callout[contains(concat(' ', @arearefs, ' '), concat(' ', $id, ' '))]/@bugNumber"/>)</span>
	</xsl:template>

	<xsl:template match="calloutlist">
		<table class="callouts">
			<xsl:for-each select="callout">
				<tr><td class="co">(<xsl:value-of select="@bugNumber"/>)</td><td><xsl:apply-templates/></td></tr>
			</xsl:for-each>
		</table>
	</xsl:template>

	<!-- A table that PDFMaker rendered into an image -->
	<xsl:template match="table[@tableLocation]">
		<xsl:apply-templates select="title"/>
		<img src="{@tableLocation}" style="width: {@width}px"/>
	</xsl:template>

	<xsl:template match="table|informaltable">
		<xsl:apply-templates select="title"/>
		<table>
			<xsl:for-each select="tgroup/thead/row">
				<tr><xsl:for-each select="entry"><th><xsl:apply-templates/></th></xsl:for-each></tr>
			</xsl:for-each>
			<xsl:for-each select="tgroup/tbody/row">
				<tr><xsl:for-each select="entry"><td><xsl:apply-templates/></td></xsl:for-each></tr>
			</xsl:for-each>
		</table>
	</xsl:template>

	<xsl:template match="imagedata">
		<img src="{$docBase}{@fileref}">
			<xsl:if test="@width">
				<xsl:attribute name="style">width: <xsl:value-of select="@width"/>px</xsl:attribute>
			</xsl:if>
		</img>
	</xsl:template>
</xsl:stylesheet>
