/*
 * Computes paging values for a list view: the total page count, the zero-based offset of the first
 * row, and the block of page links that holds the current page. It also builds link prefixes that
 * keep the request's other GET parameters and end with the page index parameter. The private
 * constructor runs its four setters in a fixed order because each one reads fields set by the one
 * before.
 */
package wdf.util;

import javax.servlet.http.HttpServletRequest;

public final class Page {
    
    private static String PAGE_INDEX = "page_idx";

    private int startPageIdx;

    private int endPageIdx;

    private int totCntPage;

    private int startRow;
    
    private final int totalCnt; //request로부터 받는 총 reacord 개수 ------------------------------------
     
    private int curPageIdx; //current page index ---------------------------------------------------
    
    private final int cntRow; //한페이지당 표시될 row개수 default : 10 ------------------------------------
    
    private final int cntPage; //표시될 page개수(paging sequence) default : 10-------------------------------------
    
    private String linkUrl;
    private String linkUri;
  
    private Page(int nTotCnt, String nCurPageIdx, String nCntRow, String nCntPage) {
        totalCnt = nTotCnt;
        curPageIdx = StringUtils.toInt(nCurPageIdx, "1");
        cntRow = StringUtils.toInt(nCntRow, "10");
        cntPage = StringUtils.toInt(nCntPage, "10");
        
        setTotCntPage();
        setStartPostIdx();
        setStartPageIdx();
        setEndPageIdx();
    }
    
    public Page(HttpServletRequest request, String nTotCnt, String nCntRow, String nCntPage) {
        this(StringUtils.toInt(nTotCnt), request.getParameter(PAGE_INDEX) , nCntRow, nCntPage);
        
        String queryString = "?";
        
        // Only GET requests carry their query string and the page parameter. For any other method
        // the links are the URI or URL followed by just "?".
        if ("GET".equals(request.getMethod().toUpperCase())) {
        	String qStr = request.getQueryString();
        	if(!StringUtils.isEmpty(qStr)) {
        		int pos = qStr.indexOf(PAGE_INDEX+"=");
        		
        		// When page_idx is present, only its name=value segment is dropped; the text
        		// before it and after its next "&" is kept.
        		if(pos != -1) queryString += qStr.substring(0, pos)+"&"+(qStr.indexOf("&", pos) < 0 ? "" : qStr.substring(qStr.indexOf("&", pos) + 1)+"&"); // Page_Index 파라메터가 있을 경우는 그 파라메터만 빼고
        		else queryString += qStr+"&"; //아닐경우 전체
        	} 
            queryString += PAGE_INDEX+"=";
        }
        
        linkUri = request.getRequestURI().concat(queryString);
        linkUrl = request.getRequestURL().append(queryString).substring(0);
        
    }

    public Page(HttpServletRequest request, String nTotCnt) {
        this(request, nTotCnt, null, null);
    }
    
    public int getCntRow() {
        return cntRow;
    }
    
    public int getCurPageIdx() {
        return curPageIdx;
    }

    public int getStartPageIdx() {
        return startPageIdx;
    }

    public int getEndPageIdx() {
        return endPageIdx;
    }
    
    public int getStartRowNum() {
        return startRow + 1;
    }

    public int getEndRowNum() {
        // This is not capped at totalCnt, so on the last page it can pass the real row count.
        return getStartRowNum() + getCntRow()-1;
    }

    public int getStartRow() {
        return startRow;
    }

    public int getFirstPageIdx() {
        return 1;
    }

    public int getPrevPageIdx() {
        // Steps back one block with a floor of 1: a block starting at 21 gives 11, and one
        // starting at 11 gives 1.
        return startPageIdx - (cntPage) < (cntPage) ? 1 : (startPageIdx - (cntPage));
    }

    public int getNextPageIdx() {
        // Gives the first page of the next block, or the last page when the current block is the
        // final one.
        return endPageIdx < totCntPage ? endPageIdx + 1 : totCntPage;
    }

    public int getLastPageIdx() {
        return totCntPage;
    }
    
    public String getLinkUrl() {
        return linkUrl;
    }
    
    public String getLinkUri() {
        return linkUri;
    }

    public int getCntPage() {
		return cntPage;
	}

    public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
	
	public void setLinkUri(String linkUri) {
		this.linkUri = linkUri;
	}
	
	/**
	 * Uses ceiling division: 25 rows with cntRow 10 give 3 pages.
	 */
	private void setTotCntPage() {
        if(totalCnt >= 1) {
            int nTemp = totalCnt % cntRow;
            
            if(nTemp == 0) {
                totCntPage =  totalCnt / cntRow;
            } else {
                totCntPage =  (totalCnt / cntRow) + 1;
            }
        } else { //total count가 0 이하일 때는 totCntPage를 1로 처리
        	totCntPage = 1;	
        }
	}
    
	/**
	 * 전체 페이지가 1개뿐이면 page_idx 값과 관계없이 1페이지로 맞춰
	 * 1페이지의 데이타가 목록에 나올수 있도록 한다.
	 */
	private void setStartPostIdx() {
		if (totCntPage == 1) {
			curPageIdx = 1;
		}
		// For page 3 with 10 rows per page, startRow is 20 and getStartRowNum returns 21.
		startRow = (curPageIdx > 0 ? cntRow * (curPageIdx-1) : 0);
    }

    private void setStartPageIdx() {
    	// When the page is an exact multiple of cntPage it still belongs to the earlier block.
    	// With cntPage 10, page 20 starts the block at 11, while page 23 starts it at 21.
    	int val = (curPageIdx % (cntPage)) == 0 ? 1 : 0;

    	startPageIdx = ((curPageIdx / (cntPage)) - val) * (cntPage) + 1;
    	startPageIdx = startPageIdx > 0 ? startPageIdx : 1;
    }

    private void setEndPageIdx() {
    	int tmpIdx = startPageIdx + (cntPage) - 1;
        // Cuts the block at the last page: with 25 pages, the block 21–30 ends at 25.
        endPageIdx = totCntPage < (tmpIdx) ? totCntPage : (tmpIdx);
    }
}
