/*
 * Parses the semicolon-separated result string returned by the payment SDK, where each part looks
 * like key={value}, into the SDK's common JSON form. parse2Common must run before getStatus or
 * toString, because it fills the fields they read.
 */
package com.yx19196.pay;

/**
 * 支付宝回调的结果转换为sdk统一的结果
 */
public class AlipayResultUtil {
    //以下是支付宝独有的
    private String resultStatus;
    private String result;
    private String memo;
    private String mStatus;

	private String mRawResult;
    
    public AlipayResultUtil(String result) {
        this.mRawResult = result;
    }

    public String getStatus() {
        return mStatus;
    }

    @Override
    public String toString() {
        return "resultStatus : " + resultStatus + ", result = "
                + result + ", memo = " + memo;
    }
    
    /**
     * 转换成通用格式的json:
     * {"err_code":"1","err_msg":"支付成功","content":""}
     * err_code:1表示支付成功,0表示支付失败,-1表示取消支付,2表示可能已支付，需要查询服务器来确认结果,如掉单
     * err_msg:对结果的描述
     * content：对应平台里可能仍然没明白的其他信息，可忽略
     * @return
     */
    public String parse2Common(){
    	StringBuilder sb = new StringBuilder();
    	sb.append("{");
    	try {
	    	// Parts are matched by prefix; result is tested with its equals sign so it does not
	    	// also match resultStatus. A malformed part throws, which is printed and stops the
	    	// loop, leaving the later fields null.
	    	String[] resultParams = mRawResult.split(";");
	        for (String resultParam : resultParams) {
	        	if (resultParam.startsWith("resultStatus")) {
	                resultStatus = getValue(resultParam, "resultStatus");
	            }
	            if (resultParam.startsWith("result=")) {
	                result = getValue(resultParam, "result");
	            }
	            if (resultParam.startsWith("memo")) {
	                memo = getValue(resultParam, "memo");
	            }
	        }
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
        // For example, resultStatus={9000} gives err_code 1 and status "1", 6001 gives -1, 8000
        // gives 2, and any other code gives 0. Without a resultStatus, the JSON holds only content
        // and the status stays null.
        if (resultStatus != null) {
    		if (resultStatus.trim().equals("6001")) {
    			sb.append("\"err_code\":\"-1\",");
                sb.append("\"err_msg\":\"取消支付\",");
                mStatus = "-1";
            } else if (resultStatus.trim().equals("9000")) {
            	sb.append("\"err_code\":\"1\",");
                sb.append("\"err_msg\":\"支付成功\",");
                mStatus = "1";
            } else if (resultStatus.trim().equals("8000")) {
            	sb.append("\"err_code\":\"2\",");
                sb.append("\"err_msg\":\"支付结果确认中\",");
                mStatus = "2";
            } else {
            	sb.append("\"err_code\":\"0\",");
                sb.append("\"err_msg\":\"支付失败\",");
                mStatus = "0";
            }
        }
        sb.append("\"content\":");
        sb.append("\"\"");
        sb.append("}");
        return  sb.toString();
    }

    /**
     * 取出 key={value} 中的 value
     * @param content
     * @param key
     * @return
     */
    private String getValue(String content, String key) {
        // Takes the text from just after the first key={ up to the last }, so memo={a}b} yields
        // a}b; a missing brace throws StringIndexOutOfBoundsException, which parse2Common catches.
        String prefix = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(),
                content.lastIndexOf("}"));
    }

}
