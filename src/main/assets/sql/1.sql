CREATE TABLE UserDetail (uname TEXT, uemail TEXT)
;
