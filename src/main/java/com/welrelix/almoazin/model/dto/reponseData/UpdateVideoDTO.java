package com.welrelix.almoazin.model.dto.reponseData;

/**
 * The answer of youtube/update and postsApi/update. Callers only wait for it, so no field of it
 * is read.
 */
public class UpdateVideoDTO {
}
