/*
 * Holds one highlight entry as five strings: id, title, issue date, document file name and cache
 * image name. The values are kept as given, with no parsing, and each one can be changed through a
 * setter.
 */
package oblelin.bsmsg;

public class HighlightsModel {
    private String DocId;
    private String DocName;
    private String DocIssueDate;
    private String FileName;
    private String CacheImageName;

    /**
     * The parameter order matches the JSON keys Id, Title, Date, FileName and CacheImageFileName,
     * in the order HiglightsActivity reads them.
     */
    public HighlightsModel(String DocId,String DocName, String DocIssueDate,String FileName, String CacheImageName) {
    	this.DocId=DocId;
    	this.DocName=DocName;
        this.DocIssueDate = DocIssueDate;
        this.FileName = FileName;
        this.CacheImageName = CacheImageName;
    }
    
    public String getDocName() {
		return DocName;
	}
    
	public void setDocName(String docName) {
		DocName = docName;
	}
	
	public String getDocIssueDate() {
		return DocIssueDate;
	}
	public void setDocIssueDate(String docIssueDate) {
		DocIssueDate = docIssueDate;
	}
	
	public String getDocId() {
		return DocId;
	}
	public void setDocId(String docId) {
		DocId = docId;
	}
	public String getFileName() {
		return FileName;
	}
	public String getCacheImageName() {
		return CacheImageName;
	}
	public void setFileName(String fileName) {
		FileName = fileName;
	}
	public void setCacheImageName(String cacheImageName) {
		CacheImageName = cacheImageName;
	}
}
