/*
 * Holds an integer status and a message string, the two fields of a JSON reply.
 */
package org.gallarix.yzt.entity;

//登录接口返回：{"status":1,"msg":"..."}
public class Login {
    private int status;
    private String msg;
}
