package com.lanvitia.airimos.db;

import de.greenrobot.dao.DaoException;

/**
 * Row of table AIRIMOS_FAVORITE_CAMERA; detailId is the _id of the favourite camera (to-one
 * relation to AirimosCamera).
 */
public class AirimosFavoriteCamera {

	private Long id;
	private Long detailId;

	/** Used to resolve relations */
	private transient DaoSession daoSession;

	private AirimosCamera airimosCamera;
	private Long airimosCamera__resolvedKey;

	public AirimosFavoriteCamera() {
	}

	public AirimosFavoriteCamera(Long id, Long detailId) {
		this.id = id;
		this.detailId = detailId;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getDetailId() {
		return detailId;
	}

	public void setDetailId(Long detailId) {
		this.detailId = detailId;
	}

	/** To-one relationship, resolved on first access. */
	public AirimosCamera getAirimosCamera() {
		Long __key = this.detailId;
		// Reloads whenever detailId differs from the key last resolved, so setDetailId alone makes
		// the cached camera stale; a camera that is not found is remembered as null.
		if (airimosCamera__resolvedKey == null || !airimosCamera__resolvedKey.equals(__key)) {
			// Only entities attached by the DAO carry a session, so one built with new and never
			// inserted or loaded throws here.
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			// The load runs outside the lock; two callers may both load, and the last assignment
			// wins.
			AirimosCamera airimosCameraNew = daoSession.getAirimosCameraDao().load(__key);
			synchronized (this) {
				airimosCamera = airimosCameraNew;
				airimosCamera__resolvedKey = __key;
			}
		}
		return airimosCamera;
	}

	/** Also sets detailId to the camera's id (null for a null camera). */
	public void setAirimosCamera(AirimosCamera airimosCamera) {
		synchronized (this) {
			this.airimosCamera = airimosCamera;
			// A camera not yet inserted has a null id, so detailId becomes null.
			detailId = airimosCamera == null ? null : airimosCamera.getId();
			airimosCamera__resolvedKey = detailId;
		}
	}
}
