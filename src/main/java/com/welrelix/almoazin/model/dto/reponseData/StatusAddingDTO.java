/*
 * Single-flag reply. sucess reads false both when the server reports a failure and when the key is
 * missing.
 */
package com.welrelix.almoazin.model.dto.reponseData;

/**
 * The answer of youtube/add: whether the video was stored.
 */
public class StatusAddingDTO {

    private boolean sucess;

    public boolean isSucess() {
        return sucess;
    }

    public void setSucess(boolean sucess) {
        this.sucess = sucess;
    }
}
