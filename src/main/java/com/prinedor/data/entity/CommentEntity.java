package com.prinedor.data.entity;

public class CommentEntity {
}
