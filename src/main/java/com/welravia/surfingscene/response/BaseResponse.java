/*
 * Holds what a reply carries on top of FFCSResponse: lists of actions, geyes, areas and comments,
 * plus a single geye and a backup action geye. Each field stays null until its setter runs, so
 * callers such as MainActivity check getGeye for null before using it.
 */
package com.welravia.surfingscene.response;

import com.welravia.android.api.FFCSResponse;
import com.welravia.surfingscene.entity.ActionEntity;
import com.welravia.surfingscene.entity.ActionGeye;
import com.welravia.surfingscene.entity.AreaEntity;
import com.welravia.surfingscene.entity.GeyeComment;
import com.welravia.surfingscene.entity.GlobalEyeEntity;

import java.util.List;

/**
 * 返回
 *
 */
public class BaseResponse extends FFCSResponse{
	private static final long serialVersionUID = 1L;
private List<ActionEntity> actions;
private List<GlobalEyeEntity> geyes;
private List<AreaEntity> areas;
private GlobalEyeEntity geye;
private ActionGeye buckupActionGeye;//备份全景眼
public List<GeyeComment> comments;

/**
 * Reads the comments field, which is also public and can be read directly.
 */
public List<GeyeComment> getListComment() {
	return comments;
}
public void setListComment(List<GeyeComment> comments) {
	this.comments = comments;
}
public List<ActionEntity> getActions() {
	return actions;
}
public void setActions(List<ActionEntity> actions) {
	this.actions = actions;
}
public List<GlobalEyeEntity> getGeyes() {
	return geyes;
}
public void setGeyes(List<GlobalEyeEntity> geyes) {
	this.geyes = geyes;
}
/**
 * getArea and setArea read and write the areas field.
 */
public List<AreaEntity> getArea() {
	return areas;
}
public void setArea(List<AreaEntity> area) {
	this.areas = area;
}
public GlobalEyeEntity getGeye() {
	return geye;
}
public void setGeye(GlobalEyeEntity geye) {
	this.geye = geye;
}
public ActionGeye getBuckupActionGeye() {
	return buckupActionGeye;
}
public void setBuckupActionGeye(ActionGeye buckupActionGeye) {
	this.buckupActionGeye = buckupActionGeye;
}

		
}
