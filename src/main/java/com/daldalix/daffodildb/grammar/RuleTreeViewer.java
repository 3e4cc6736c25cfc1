/*
 * Shows a Swing tree rooted at a node labelled *, built by adding named children, while
 * currentNode tracks the selection. Closing the window exits the JVM. main opens the frame and
 * adds a chain A, B, d, d, e, each one a child of the previous.
 */
package com.daldalix.daffodildb.grammar;

import java.awt.event.KeyEvent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class RuleTreeViewer extends JFrame{
    DefaultMutableTreeNode rootNode=new DefaultMutableTreeNode("*");

    JTree tree=new JTree(rootNode);
    JScrollPane scrollPane=new JScrollPane(tree);
    DefaultTreeModel treeModel=(DefaultTreeModel)tree.getModel();

    DefaultMutableTreeNode currentNode = rootNode;


    public RuleTreeViewer(){
        setSize(400,400);
        KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_MASK);
         getContentPane().add(scrollPane);
        setDefaultCloseOperation(EXIT_ON_CLOSE);

    }
    public DefaultMutableTreeNode addChildNode(DefaultMutableTreeNode
                                               parent,String name){
        DefaultMutableTreeNode child=new DefaultMutableTreeNode(name);
        // Inserting through the model notifies the JTree. The selection is then reset to
        // currentNode, so it does not move to the new child.
        treeModel.insertNodeInto(child,parent,parent.getChildCount());
        selectNode(currentNode);
        return child;
     }
    public void setNodeText(DefaultMutableTreeNode node,String text){
                node.setUserObject(text);
                // The label is changed on the node itself without a model event, and repaint
                // redraws the tree.
                tree.repaint();
    }
    public void selectNode(DefaultMutableTreeNode node){
        currentNode=node;
        tree.setSelectionPath(new TreePath(node.getPath()));

    }
    public void selectParentNode(){
        // currentNode must not be the root: the root's parent is null and getPath would then fail.
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode)currentNode.getParent();
        currentNode=parent;
        tree.setSelectionPath(new TreePath(parent.getPath()));
    }

    public static void main(String[] args) {
       RuleTreeViewer rtv=new RuleTreeViewer();
       rtv.show();
      DefaultMutableTreeNode start = (DefaultMutableTreeNode)
                                     rtv.tree.getModel().getRoot();
      DefaultMutableTreeNode node0=rtv.addChildNode(start,"A");
      DefaultMutableTreeNode node1=rtv.addChildNode(node0,"B");
      DefaultMutableTreeNode node2=rtv.addChildNode(node1,"d");
      DefaultMutableTreeNode node3=rtv.addChildNode(node2,"d");
      rtv.addChildNode(node3,"e");


   }

}
