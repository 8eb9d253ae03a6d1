package wdf.util;

import java.sql.Types;

import wdf.core.framework.db.FCParameter;
import wdf.service.implementation.BUObject_ServiceImpl;

/**
 * 대체문자 전송 처리 모듈
 */
public class AtaService extends BUObject_ServiceImpl {
	
	final String _separator = System.getProperty("line.separator");
	
	
	/**
	 * 템플릿의 ## 자리를 값으로 치환해 대체문자 내용을 구성하고 저장한다.
	 * @param type 템플릿 코드
	 * @param recipientNum 수신 번호
	 * @param value 치환할 값
	 * @throws FCException 
	 */
	public void ataService(String type, String recipientNum, String[] value) throws FCException {
		
		String templateText = IrudaContext.getProperty(type);
		String templateXml = IrudaContext.getXML("ata", type);
		
		logger.debug("templateXml : " + templateXml);
		
		String[] templateLines = templateText.split("\n");
		StringBuffer content = new StringBuffer();
		int valueCnt = 0;
		String filledLine = "";
		String subject = "".concat(type.toString()).concat(".sub");
		
		for(int i=0;i<templateLines.length;i++) {
			filledLine = "";
			
			if(templateLines[i].indexOf("##") != -1) {
				// ## 치환
				filledLine= templateLines[i].replace("##", value[valueCnt].toString());
				content.append(lengthChk(filledLine));
				valueCnt++;
			} else {
				content.append(lengthChk(templateLines[i]));
			}
			content.append(_separator);
		}
		insertAtaContent(IrudaContext.getProperty(subject), content.toString(), recipientNum, type);
	}
	
	/**
	 * 대체문자 구성 정보 DB INSERT 모듈
	 * @param subject
	 * @param content
	 * @param recipientNum
	 * @param templateCode
	 * @throws FCException 
	 */
	public void insertAtaContent(String subject, String content, String recipientNum, String templateCode) throws FCException {
		
		try {
			FCParameter param = new FCParameter();
			param.add(subject, Types.VARCHAR);
			param.add(content, Types.VARCHAR);
			param.add(IrudaContext.getProperty("company.tel"), Types.VARCHAR);
			param.add(recipientNum, Types.VARCHAR);
			param.add(templateCode, Types.VARCHAR);
			
			super.execute(getSql("ataService", "INSERT_ATA_CONTENTS"), param);
			as.commit();
		} catch(Exception e) {
			logger.debug(e.getMessage());
			throw e instanceof FCException ? (FCException) e : new FCException(e);
		}
	}
	
	/**
	 * 대체문자 전달을 위한 글자 수 제한 (50자 초과 시 잘라내고 "..." 을 붙임)
	 * param val - 대체 문자내용 String
	 */
	public static String lengthChk(String val) {
		
		if(val.length()>50) {
			val=val.substring(0, 50)+"...";
		} 
		
		return val;
	}
}
