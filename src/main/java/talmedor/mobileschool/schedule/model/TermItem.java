package talmedor.mobileschool.schedule.model;

public final class TermItem {

    public int id;
    public String code;
    public String title;
    public String location;
    public String remark;
    public String note;
    public int status;
}
