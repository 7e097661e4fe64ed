package com.solvevio.fantatv.model;

/**
 * One book, with the columns of the Book table (DbConfig.BookName).
 */
public class BookModel {
    private int bookId;
    private String title;
    private String author;
    private String description;
    private String imageUrl;
    private float rating;
    private int favourite;
}
