/*
 * A task, identified only by its public id.
 */
package com.galvoria.loong.common.data;

/**
 * 任务。
 */
public class Task {

	public int id;
}
