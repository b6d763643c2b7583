/*
 * Forwards segment writes to RecordingSegmentDao. Each method hands its arguments and the caller's
 * continuation to one DAO call and reduces the outcome to either the suspended marker or Unit.
 */
package com.belnelix.app.data.repository;

import com.belnelix.app.data.local.database.RecordingSegmentDao;
import com.belnelix.app.data.local.database.RecordingSegmentEntity;

import coroutine.AbsContinuation;

import javax.inject.Inject;

import kotlin.Unit;

/**
 * Recording Segment Repository.
 */
public final class RecordingSegmentRepository {

    /**
     * The injected DAO, which both methods call directly.
     */
    public final RecordingSegmentDao dao;

    @Inject
    public RecordingSegmentRepository(RecordingSegmentDao recordingSegmentDao) {
        this.dao = recordingSegmentDao;
    }

    public final Object deleteSegments(long recordingId, AbsContinuation continuation) {
        Object result = this.dao.deleteSegmentsByRecording(recordingId, continuation);
        // Whatever the DAO returns on finishing is replaced by Unit, while the suspended marker is
        // kept so the caller suspends too.
        return result == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }

    /**
     * The entity is passed on exactly as given; no check of its fields is made here.
     */
    public final Object updateSegment(RecordingSegmentEntity recordingSegmentEntity, AbsContinuation continuation) {
        Object result = this.dao.updateSegment(recordingSegmentEntity, continuation);
        return result == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}
