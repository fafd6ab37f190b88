/*
 * Collects enemy bodies that take a hard hit in the Box2D world; only postSolve does work, reading
 * the shared GameLayer.pushNumber and GameLayer.enemies.
 */
package org.brirolio.casltesaga;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;

import java.util.HashSet;

//碰撞监听类，记录受到较强碰撞的怪物.
public class MyContactListener implements ContactListener 
{
	/**
	 * A set, so a body hit many times is held once; this class never removes entries.
	 */
	HashSet<Body> contacts = new HashSet<Body>();
	//只有两个body之间有接触的时候此处才回执行.
	@Override
	public void beginContact(Contact contact) 
	{
	}
	//一个吧feature从第二个中分离开的时候此处执行.
	@Override
	public void endContact(Contact contact) 
	{
	}
	//在contact解决之后去处理ContactImpulse的时候执行.
	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) 
	{
		if (GameLayer.pushNumber == 0) 
			return;
		
		boolean isAEnemy = false;
		boolean isBEnemy = false;
		//此数据定义了一次碰撞点的两个碰撞体数据.
		Body bodyA = contact.getFixtureA().getBody();
		Body bodyB = contact.getFixtureB().getBody();
		//判定bodyA B是否为敌人.
		if (GameLayer.enemies.contains(bodyA))
			isAEnemy = true;
		if (GameLayer.enemies.contains(bodyB))
			isBEnemy = true;
		//如果两个里面有一个为怪,进入条件体.否则返回.
		if (!isAEnemy && !isBEnemy) 
			return;
		//WorldManifold定义了两个物体碰撞点的详细信息.
		int count = contact.getWorldManifold().getNumberOfContactPoints();
		//getNormalImpulses表示两个正碰的动量.表示碰撞强度.
		float maxImpulse = 0.0f;
		//取出多点碰撞强度中最大值.
		for (int i = 0; i < count; i++)
			maxImpulse = Math.max(maxImpulse, impulse.getNormalImpulses()[i]);
		//如果该碰撞强度大于该值,是敌人的body加入contacts里.
		if (maxImpulse > 0.3f) 
		{
			// Reached when the largest normal impulse over the contact points exceeds 0.3:
			// impulses 0.1 and 0.5 give 0.5 and the enemy is added, while exactly 0.3 is not. If
			// both bodies are enemies, both are added.
			if (isAEnemy) 
				contacts.add(bodyA);
			if (isBEnemy) 
				contacts.add(bodyB);
		}

	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) 
	{
	}
}
