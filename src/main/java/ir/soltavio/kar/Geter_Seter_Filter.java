/*
 * Holds one record of listing or filter data in public String and int fields, which callers can
 * set directly or through the setters. Title through OfferNum also have getters, while OpRef,
 * CityRef and Date can only be set here. Setters store the argument without checks, so ints stay 0
 * and Strings stay null until assigned.
 */
package ir.soltavio.kar;

public class Geter_Seter_Filter {

    public String Title, Maharat, Body, Date;
    public int Min, Max, Serial, NoReq, OfferNum, OpRef, CityRef;

    public int getOfferNum() {
        return OfferNum;
    }

    public void setOfferNum(int offerNum) {
        OfferNum = offerNum;
    }

    public int getNoReq() {
        return NoReq;
    }

    public void setNoReq(int noReq) {
        NoReq = noReq;
    }

    public String getMaharat() {
        return Maharat;
    }

    public void setMaharat(String maharat) {
        Maharat = maharat;
    }

    public String getBody() {
        return Body;
    }

    public void setBody(String body) {
        Body = body;
    }

    public int getSerial() {
        return Serial;
    }

    public void setSerial(int serial) {
        Serial = serial;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public int getMin() {
        return Min;
    }

    public void setMin(int min) {
        Min = min;
    }

    public int getMax() {
        return Max;
    }

    public void setMax(int max) {
        Max = max;
    }

    /**
     * The parameter has the same name as the field, so this. is needed for the assignment to reach
     * the field.
     */
    public void setOpRef(int OpRef) {
        this.OpRef = OpRef;
    }

    public void setCityRef(int CityRef) {
        this.CityRef = CityRef;
    }

    public void setDate(String Date) {
        this.Date = Date;
    }

}
