/*
 * Parsed server reply shared by several calls. sucess and blocked default to false and admobUnits
 * to null when the reply omits them, so a missing list has to be told apart from an empty one.
 */
package com.welrelix.almoazin.model.dto;

import java.util.List;

/**
 * The generic server answer: whether the call succeeded and, for checkUserBlocked, whether this
 * device is blocked from ads and which ad unit ids to use.
 */
public class CustomResponse {

    private boolean sucess;
    private boolean blocked;
    private List<AdmobUnit> admobUnits;

    public boolean isSucess() {
        return sucess;
    }

    public void setSucess(boolean sucess) {
        this.sucess = sucess;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public List<AdmobUnit> getAdmobUnits() {
        return admobUnits;
    }

    public void setAdmobUnits(List<AdmobUnit> admobUnits) {
        this.admobUnits = admobUnits;
    }
}
