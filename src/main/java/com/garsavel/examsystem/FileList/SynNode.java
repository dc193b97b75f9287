/*
 * Mutable public pair of a child-node type and a node address, with no behaviour of its own.
 */
package com.garsavel.examsystem.FileList;

/**
 * 试题节点：子节点类型和节点地址
 */
public class SynNode {
    public int type;
    public int addr;
}
