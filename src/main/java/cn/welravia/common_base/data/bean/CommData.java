/*
 * Process-wide holder for lookup lists kept as JSONArray and for the organization list, reached
 * through getInstance and filled by setters.
 */
package cn.welravia.common_base.data.bean;

import adapter.observer.BaseBean;

import java.util.List;

import org.json.JSONArray;

public class CommData extends BaseBean {
  /**
   * Package-visible and not final, so code in this package can also replace the shared instance.
   */
  static CommData commObj;

  /**
   * Creates the instance on the first call and returns that same object afterwards; every field
   * stays null until its setter is called.
   */
  public static CommData getInstance() {
    if (commObj == null){
      commObj = new CommData();
    }
    return commObj;
  }

  /**
   * 风险等级
   */
  private JSONArray riskLevelDc;
  /**
   *工程等级
   */
  private JSONArray projectLevelDC;
  /**
   * 工程状态
   */
  private JSONArray projectResultDc;
  /**
   * 机构列表
   */
  private List<OrgEntity> orgs;

  public JSONArray getRiskLevelDc() {
    return riskLevelDc;
  }

  public void setRiskLevelDc(JSONArray riskLevelDc) {
    this.riskLevelDc = riskLevelDc;
  }

  public JSONArray getProjectLevelDC() {
    return projectLevelDC;
  }

  public void setProjectLevelDC(JSONArray projectLevelDC) {
    this.projectLevelDC = projectLevelDC;
  }

  public JSONArray getProjectResultDc() {
    return projectResultDc;
  }

  public void setProjectResultDc(JSONArray projectResultDc) {
    this.projectResultDc = projectResultDc;
  }

  public List<OrgEntity> getOrgs() {
    return orgs;
  }

  public void setOrgs(List<OrgEntity> orgs) {
    this.orgs = orgs;
  }
}
