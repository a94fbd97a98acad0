package com.sytara.entity;

/**
 * A saved login: type SW is a guest (name is its id), PT an account with its password.
 */
public class NamePwd {
	private String name;
	private String pwd;
	private String type;

	public NamePwd(String name, String pwd, String type) {
		this.name = name;
		this.pwd = pwd;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getPwd() {
		return pwd;
	}

	public String getType() {
		return type;
	}
}
