/*
 * Parses the SDK's result string by splitting it on semicolons and keeps only the resultStatus
 * value, without its braces.
 */
package com.zenbenia.dandelion.alipay;

/** The pay SDK's result string "resultStatus={..};memo={..};result={..}". */
public class PayResult {

	private String resultStatus;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus=")) {
				String value = part.substring("resultStatus=".length());
				// For example "resultStatus={123}" gives "123"; a value missing either brace is
				// kept as is, and a null raw string leaves the status null.
				resultStatus = value.startsWith("{") && value.endsWith("}") ? value.substring(1, value.length() - 1) : value;
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
