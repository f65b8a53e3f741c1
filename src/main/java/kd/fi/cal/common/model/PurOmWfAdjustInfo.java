/*
 * Carries one inbound bill line (id, entry id, sequence and number), the workflow record it maps
 * to, and the request-bill lines whose workflow quantities need adjusting. Plain holder with no
 * logic.
 */
package kd.fi.cal.common.model;

import java.util.List;

/**
 * 采购，委外入库单开工作流后，单据修改后，需要调整工作流数量
 */
public class PurOmWfAdjustInfo {
    //入库单信息
    private Long inBillId;
    /**
     * Entry id within the bill identified by inBillId.
     */
    private Long inBillEntryId;

    private Long inBillSeq;

    //工作流记录表信息
    private Long omWfRecordId;

    private String inBillNo;

    /**
     * Stays null until setReqBillList is called, because no empty list is created.
     */
    private List<PurOmWfReqOutBillInfo> reqBillList;

    public Long getInBillId() {
        return inBillId;
    }

    public void setInBillId(Long inBillId) {
        this.inBillId = inBillId;
    }

    public Long getInBillEntryId() {
        return inBillEntryId;
    }

    public void setInBillEntryId(Long inBillEntryId) {
        this.inBillEntryId = inBillEntryId;
    }

    public Long getInBillSeq() {
        return inBillSeq;
    }

    public void setInBillSeq(Long inBillSeq) {
        this.inBillSeq = inBillSeq;
    }

    public String getInBillNo() {
        return inBillNo;
    }

    public void setInBillNo(String inBillNo) {
        this.inBillNo = inBillNo;
    }

    public List<PurOmWfReqOutBillInfo> getReqBillList() {
        return reqBillList;
    }

    public void setReqBillList(List<PurOmWfReqOutBillInfo> reqBillList) {
        this.reqBillList = reqBillList;
    }

    public Long getOmWfRecordId() {
        return omWfRecordId;
    }

    public void setOmWfRecordId(Long omWfRecordId) {
        this.omWfRecordId = omWfRecordId;
    }
}
