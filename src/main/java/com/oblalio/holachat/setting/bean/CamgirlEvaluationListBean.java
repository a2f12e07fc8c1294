package com.oblalio.holachat.setting.bean;

import java.util.List;

/**
 * ---------女生评价列表-----------
 *
 */
public class CamgirlEvaluationListBean {

	/** 女生评价列表 */
	private List<CamgirlEvaluationBean> evaluations;
	
	
	public List<CamgirlEvaluationBean> getEvaluations() {
		return evaluations;
	}

	/**
	 * The list is stored by reference; null until set.
	 */
	public void setEvaluations(List<CamgirlEvaluationBean> evaluations) {
		this.evaluations = evaluations;
	}
	
	

	
}
