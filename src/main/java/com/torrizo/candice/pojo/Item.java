/*
 * Holds one product's text fields as strings (id, image links, description, price, brand, product
 * link) and lets an item be passed between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order, because a Parcel stores
 * values by position rather than by name.
 */
package com.torrizo.candice.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class Item implements Parcelable {
    private String id;

    private String imgLink;
    private String bigImgLink;
    private String desc;
    private String price;
    private String brand;
    private String prodLink;

    public Item() {}

    public void setId(String id) {
        this.id = id;
    }

    public void setImageLink(String imgLink) {
        this.imgLink = imgLink;
    }

    public void setBigImageLink(String bigImgLink) {
        this.bigImgLink = bigImgLink;
    }

    public void setDescription(String desc) {
        this.desc = desc;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setProductLink(String prodLink) {
        this.prodLink = prodLink;
    }

    public String getId() {
        return id;
    }

    public String getImageLink() {
        return imgLink;
    }

    public String getBigImageLink() {
        return bigImgLink;
    }

    public String getDescription() {
        return desc;
    }

    public String getPrice() {
        return price;
    }

    public String getBrand() {
        return brand;
    }

    public String getProductLink() {
        return prodLink;
    }

    /**
     * Lists every field except id; a null field prints as the text null.
     */
    public String toString() {
        return "Item {" +
                "imgLink: " + this.imgLink + ", " +
                "bigImgLink: " + this.bigImgLink + ", " +
                "desc: " + this.desc + ", " +
                "price: " + this.price + ", " +
                "brand: " + this.brand + ", " +
                "prodLink: " + this.prodLink + "}";
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes six fields in a fixed order. id is not written, so an item rebuilt from a parcel has
     * a null id.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imgLink);
        dest.writeString(this.bigImgLink);
        dest.writeString(this.desc);
        dest.writeString(this.price);
        dest.writeString(this.brand);
        dest.writeString(this.prodLink);
    }

    /**
     * The platform uses this static creator to rebuild Items. Each read below must match the write
     * order above, or values land in the wrong fields; for example, the price string would come
     * back as the brand.
     */
    public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {

        @Override
        public Item createFromParcel(Parcel source) {
            // Fields are assigned directly here instead of through the setters.
            Item item = new Item();

            item.imgLink = source.readString();
            item.bigImgLink = source.readString();
            item.desc = source.readString();
            item.price = source.readString();
            item.brand = source.readString();
            item.prodLink = source.readString();

            return item;
        }

        // The platform uses this to size arrays of Items; every slot starts as null.
        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}
