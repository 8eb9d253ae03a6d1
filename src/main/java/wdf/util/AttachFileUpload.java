/*
 * Parses a multipart servlet request and writes each non-empty file part under the configured
 * upload drive's uploadDir folder, adding a millisecond timestamp to the base name. Other parts
 * are gathered into a parameter map. The result map carries ERROR, MSG, PARAMETER_VALUES and
 * FILE_FULL_PATH. A request that is not multipart yields an empty map.
 */
package wdf.util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.log4j.Logger;

import wdf.core.framework.FCConfiguration;

/**
 * 파일 업로드 처리를 위한 공통 util 이다. 이 클래스는 이를 사용하는 서블릿에서 FormData로 전달받은 File 을 처리해준다. 
 */
public class AttachFileUpload {
	private static Logger logger;	
	private final String  _encode  = "EUC-KR";					// 헤더 인코딩
	private String realPath; 									// 첨부 파일 저장 경로
	private int maxSizeM = 5;									// 첨부 파일 크기 제한 (MB)
	/**
	 * Derived from the default maxSizeM at construction: 5 * 1024 * 1024 = 5,242,880 bytes.
	 */
	private long limitFileSize = maxSizeM * 1024 * 1024; 		// 첨부 파일 크기 제한 (Byte)
	/**
	 * Parts up to 4096 bytes stay in memory, and larger ones spill to temporary files.
	 */
	private int maxMemSize = 4 * 1024; 							// 메모리 상에 저장할 최대 크기 (Byte)
	private HttpServletRequest request;
	
	public AttachFileUpload(HttpServletRequest request) {
		logger = Logger.getLogger(this.getClass());
		this.request = request;
		// The path ends with a separator, so generated file names are appended directly.
		this.realPath = FCConfiguration.getConfiguration().getContextParam("upload.drive") + "uploadDir" + File.separatorChar;
	}
	
	public AttachFileUpload(HttpServletRequest request, String path) {
		logger = Logger.getLogger(this.getClass());
		this.request = request;
		this.realPath = FCConfiguration.getConfiguration().getContextParam("upload.drive") + "uploadDir" + File.separatorChar;
	}
	
	
	/**
	 * 파일 업로드 제한 용량 설정
	 * @param request
	 * @param path
	 * @param maxSizeM 파일업로드 제한용량(MB)
	 */
	public AttachFileUpload(HttpServletRequest request, String path, int maxSizeM) {
		logger = Logger.getLogger(this.getClass());
		this.request = request;
		this.realPath = FCConfiguration.getConfiguration().getContextParam("upload.drive") + "uploadDir" + File.separatorChar;
		
		this.maxSizeM = maxSizeM;
		// Recomputed because the field initializer used the default of 5. For example, 10 gives
		// 10,485,760 bytes.
		this.limitFileSize = maxSizeM * 1024 * 1024;
	}
	
	public Map<String, Object> upload() { 
		Map<String, Object> msg = new HashMap<String, Object>();
		// No ERROR key is set here, so callers must treat an empty map as "nothing uploaded".
		if (!ServletFileUpload.isMultipartContent(request)) {
			return msg;
		}
		
		logger.debug("### Start File Upload ####");
		
		try {
			// The length covers the whole body, fields included, and is checked before parsing.
			// The thrown exception reaches the outer catch, which keeps this message because msg
			// is no longer empty.
			if (request.getContentLength() >= limitFileSize) {
				msg.put("ERROR", true);
				msg.put("MSG", "첨부 가능한 파일의 최대 용량은"+maxSizeM+"MB 입니다.");
				throw new Exception("file size over.");
			} 
			logger.debug("realPath : " + realPath);
			DiskFileItemFactory factory = new DiskFileItemFactory();
			factory.setSizeThreshold(maxMemSize);
			ServletFileUpload upload = new ServletFileUpload(factory);
			
			upload.setHeaderEncoding(_encode);
			// Enforces the same limit while streaming, which also covers requests whose length was
			// not declared up front.
			upload.setSizeMax(limitFileSize);
			
			logger.debug(request.getAttributeNames());
			
			List<FileItem> fileItems = upload.parseRequest(request);
			
			String fileName = null;
			String fileFullPath = null;
			List<String> filePath = new ArrayList<String>();
			Map<String, String> paramMap = new HashMap<String, String>();
			
			for (FileItem item : fileItems) {
				
				// File parts that are empty or have no name fall through to the parameter branch
				// below.
				if (!item.isFormField() && item.getSize() > 0 && !StringUtils.isEmpty(item.getName())) {
					
					fileName = item.getName();
					
					// 이후 substring(1, ...) 로 앞의 구분자를 제거하므로 구분자가 없는 이름에도 붙여준다
					int separatorIndex = Math.max(fileName.lastIndexOf("\\"), fileName.lastIndexOf("/"));
					// For example, "C:\docs\a.txt" becomes "\a.txt", and a bare "a.txt" also
					// becomes "\a.txt".
					if(separatorIndex >= 0){
						fileName = fileName.substring(separatorIndex);
					}else{
						fileName = "\\" + fileName;
					}
					
					// For example, "\report.pdf" becomes realPath + "report_<millis>.pdf". A name
					// without a dot makes substring(1, -1) throw, and the catch below reports this
					// as an unsupported file type.
					fileFullPath = realPath + fileName.substring(1, fileName.lastIndexOf(".")) + "_" + System.currentTimeMillis() + "." + fileName.substring(fileName.lastIndexOf(".") + 1);
					
					logger.debug("################## fileFullPath = " + fileFullPath);
					
					try {
						File file = new File(fileFullPath);
						// The resolved path must stay inside realPath.
						if (!file.getCanonicalPath().startsWith(new File(realPath).getCanonicalPath() + File.separator)) {
							throw new Exception("invalid file name.");
						}
						item.write(file);
						filePath.add(fileFullPath);
						logger.debug("################## filePath = " + filePath);
					} catch (Exception e) {
						msg.put("ERROR", true);
						msg.put("MSG", "첨부 불가능한 파일 형식입니다.");
						// Files already written by earlier iterations stay on disk but are not
						// returned.
						throw e;
					}
					logger.debug("------------------------------------------");
					logger.debug("fileFullPath : " + fileFullPath);
					logger.debug("------------------------------------------");
					
				} else {
					// 파라미터 처리
					paramMap.put(item.getFieldName(), StringUtils.getMultipartParamValue(item.getString()));
				}
			}
			
			msg.put("PARAMETER_VALUES", paramMap);
			
			// fileFullPath is set only after at least one file part is processed.
			if(fileFullPath != null){
				msg.put("FILE_FULL_PATH", filePath);
			}else{
				msg.put("FILE_FULL_PATH", null);
			}

			msg.put("ERROR", false);
			msg.put("MSG", "정상처리 하였습니다.");

		} catch (Exception e) {
			e.printStackTrace();
			// The map is still empty only when no earlier step set a specific message, such as
			// when parsing fails.
			if(msg.isEmpty()){
				msg.put("ERROR", true);
				msg.put("MSG", "파일 업로드중 오류가 발생 하였습니다.");
			}
		}
		
		logger.debug("################## PARAMETER_VALUES = " + msg.get("PARAMETER_VALUES"));
		logger.debug("################## FILE_FULL_PATH = " + msg.get("FILE_FULL_PATH"));
		
		logger.debug("### End File Upload ####");
		return msg;
	}
}
