CREATE TABLE WishLists (_id INTEGER PRIMARY KEY AUTOINCREMENT, imglink TEXT, "desc" TEXT, price TEXT, brand TEXT, prodlink TEXT, bigImglink TEXT)
;
