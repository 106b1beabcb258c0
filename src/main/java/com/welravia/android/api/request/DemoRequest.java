/*
 * Describes one API call for the request framework: it names the endpoint, turns its two fields
 * into text parameters, names the response class to parse into, and validates input before
 * sending. Timestamps are not supported.
 */
package com.welravia.android.api.request;

import com.welravia.android.api.ApiRuleException;
import com.welravia.android.api.FFCSRequest;
import com.welravia.android.api.internal.util.FFCSHashMap;
import com.welravia.android.api.internal.util.RequestCheckUtils;
import com.welravia.android.api.response.DemoResponse;

import java.util.Map;

public class DemoRequest implements FFCSRequest<DemoResponse> {

	private static final long serialVersionUID = 4487928235787954769L;

	private Long conferenceId;
	private String agendDate;
	
	public Long getConferenceId() {
		return conferenceId;
	}

	public void setConferenceId(Long conferenceId) {
		this.conferenceId = conferenceId;
	}

	public String getAgendDate() {
		return agendDate;
	}

	public void setAgendDate(String agendDate) {
		this.agendDate = agendDate;
	}

	@Override
	public String getApiMethodName() {
		return "area/list";
	}

	@Override
	public Map<String, String> getTextParams() {
		FFCSHashMap params = new FFCSHashMap();
		// The Long is passed as is, without converting it to text first.
		params.put("conferenceId", conferenceId);
		params.put("agendDate", agendDate);
		return params;
	}

	@Override
	public Class<DemoResponse> getResponseClass() {
		return DemoResponse.class;
	}

	@Override
	public void check() throws ApiRuleException {
		// Throws ApiRuleException naming the field when either value is empty, so this should run
		// before the parameters are built and sent.
		RequestCheckUtils.checkNotEmpty(conferenceId, "conferenceId");
		RequestCheckUtils.checkNotEmpty(agendDate, "agendDate");
	}

	@Override
	public Long getTimestamp() {
		// No timestamp is kept: the getter always returns null and the setter discards its
		// argument.
		return null;
	}

	@Override
	public void setTimestamp(Long timestamp) {

	}	

}
