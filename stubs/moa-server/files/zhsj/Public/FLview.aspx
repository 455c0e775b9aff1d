<html><body>预览</body></html>
