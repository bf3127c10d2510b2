// Stand-in for the host platform: the message that the image service sends when a bill's image state changes.
package kd.bos.image.dto;

public class ImageStatusSynMessage {

    private String billId;
    private String imageState;
    private String billType;

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getImageState() {
        return imageState;
    }

    public void setImageState(String imageState) {
        this.imageState = imageState;
    }

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }
}
