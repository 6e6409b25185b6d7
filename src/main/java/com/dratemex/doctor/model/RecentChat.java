package com.dratemex.doctor.model;

/**
 * A recent chat of the doctor's, kept per friend.
 */
public class RecentChat {
}
