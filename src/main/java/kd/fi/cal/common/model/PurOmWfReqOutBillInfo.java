/*
 * Describes one request or order bill line linked to a workflow record entry, together with the
 * quantities used when an edited inbound bill changes workflow amounts. The quantities come in
 * pairs, one in the material unit and one in the base unit, for the recorded, "crt" and "crt"
 * adjust values. The class holds values only: no field has a default, so every BigDecimal, id and
 * date is null until set, and callers must handle nulls before doing arithmetic.
 */
package kd.fi.cal.common.model;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 采购，委外入库单开工作流后，单据修改后，需要调整工作流数量
 */
public class PurOmWfReqOutBillInfo {

    //工作流记录表分录
    private Long recordId;
    /**
     * Entry id within the workflow record identified by recordId.
     */
    private Long recordEntryId;

    //采购申请单id,委外订单id
    private Long reqBillId;
    /**
     * Entry id within the bill identified by reqBillId; reqBillEntrySeq holds that line's
     * sequence.
     */
    private Long reqBillEntryId;

    private Long reqBillEntrySeq;

    //入库单修改前后基本单位反写工作流基本单位数量
    private BigDecimal qty;
    /**
     * Recorded workflow quantity in the material unit; recordWfBaseQty holds the base-unit
     * counterpart.
     */
    private BigDecimal recordWfQty;
    private BigDecimal recordWfBaseQty;
    /**
     * crtWfBaseQty and crtWfQty form a base-unit and unit pair; nothing here keeps them
     * consistent, so setting one leaves the other unchanged.
     */
    private BigDecimal crtWfBaseQty;
    private BigDecimal crtWfQty;
    /**
     * Adjust pair in base unit and unit; as BigDecimal values, their scale and sign are whatever
     * the caller stores.
     */
    private BigDecimal crtAdjustWfBaseQty;
    private BigDecimal crtAdjustWfQty;

    /**
     * Free-form string; this class checks no allowed values.
     */
    private String adjustType;
    private String reqBillNo;

    /**
     * Material id; unitId and baseunitId identify the units that the paired quantities use.
     */
    private Long matId;

    //物料单位
    private Long unitId;

    //物料基本单位
    private Long baseunitId;

    /**
     * mainBillNum and mainBillEntrySeq name a bill and line separately from reqBillNo and
     * reqBillEntrySeq; the class does not link the two.
     */
    private String mainBillNum;
    private Long mainBillEntrySeq;
    /**
     * Held as an id only; nothing in this class loads it.
     */
    private Long invschemeId;

    //业务日期
    private Date bookDate;

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public Long getRecordEntryId() {
        return recordEntryId;
    }

    public void setRecordEntryId(Long recordEntryId) {
        this.recordEntryId = recordEntryId;
    }

    public Long getReqBillId() {
        return reqBillId;
    }

    public void setReqBillId(Long reqBillId) {
        this.reqBillId = reqBillId;
    }

    public Long getReqBillEntryId() {
        return reqBillEntryId;
    }

    public void setReqBillEntryId(Long reqBillEntryId) {
        this.reqBillEntryId = reqBillEntryId;
    }

    public BigDecimal getCrtWfBaseQty() {
        return crtWfBaseQty;
    }

    public void setCrtWfBaseQty(BigDecimal crtWfBaseQty) {
        this.crtWfBaseQty = crtWfBaseQty;
    }

    public BigDecimal getCrtAdjustWfQty() {
        return crtAdjustWfQty;
    }

    public void setCrtAdjustWfQty(BigDecimal crtAdjustWfQty) {
        this.crtAdjustWfQty = crtAdjustWfQty;
    }

    public BigDecimal getCrtAdjustWfBaseQty() {
        return crtAdjustWfBaseQty;
    }

    public void setCrtAdjustWfBaseQty(BigDecimal crtAdjustWfBaseQty) {
        this.crtAdjustWfBaseQty = crtAdjustWfBaseQty;
    }

    public BigDecimal getRecordWfBaseQty() {
        return recordWfBaseQty;
    }

    public void setRecordWfBaseQty(BigDecimal recordWfBaseQty) {
        this.recordWfBaseQty = recordWfBaseQty;
    }

    public String getAdjustType() {
        return adjustType;
    }

    public void setAdjustType(String adjustType) {
        this.adjustType = adjustType;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public String getReqBillNo() {
        return reqBillNo;
    }

    public void setReqBillNo(String reqBillNo) {
        this.reqBillNo = reqBillNo;
    }

    public Long getUnitId() {
        return unitId;
    }

    public void setUnitId(Long unitId) {
        this.unitId = unitId;
    }

    public Long getBaseunitId() {
        return baseunitId;
    }

    public void setBaseunitId(Long baseunitId) {
        this.baseunitId = baseunitId;
    }

    public String getMainBillNum() {
        return mainBillNum;
    }

    public void setMainBillNum(String mainBillNum) {
        this.mainBillNum = mainBillNum;
    }

    public Long getMainBillEntrySeq() {
        return mainBillEntrySeq;
    }

    public void setMainBillEntrySeq(Long mainBillEntrySeq) {
        this.mainBillEntrySeq = mainBillEntrySeq;
    }

    public Long getInvschemeId() {
        return invschemeId;
    }

    public void setInvschemeId(Long invschemeId) {
        this.invschemeId = invschemeId;
    }

    public Long getReqBillEntrySeq() {
        return reqBillEntrySeq;
    }

    public void setReqBillEntrySeq(Long reqBillEntrySeq) {
        this.reqBillEntrySeq = reqBillEntrySeq;
    }

    public Long getMatId() {
        return matId;
    }

    public void setMatId(Long matId) {
        this.matId = matId;
    }

    public Date getBookDate() {
        return bookDate;
    }

    public void setBookDate(Date bookDate) {
        this.bookDate = bookDate;
    }

    public BigDecimal getCrtWfQty() {
        return crtWfQty;
    }

    public void setCrtWfQty(BigDecimal crtWfQty) {
        this.crtWfQty = crtWfQty;
    }

    public BigDecimal getRecordWfQty() {
        return recordWfQty;
    }

    public void setRecordWfQty(BigDecimal recordWfQty) {
        this.recordWfQty = recordWfQty;
    }
}
