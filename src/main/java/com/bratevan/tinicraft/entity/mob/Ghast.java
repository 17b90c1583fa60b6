/*
 * A ranged mob that approaches the player within sight, then stops within close range and fires a
 * Slider about once a second while the player stays near. tick applies knockback first, runs
 * pursue when neither stunned nor attacking, and runs shoot while attackTimer is positive. The
 * four-frame cycle in animate advances only when not attacking. pursue chases, wanders and flees
 * as the creeper does, but on reaching range it faces SOUTH and restarts the frame cycle. Death
 * drops two Gunpowder.
 */
package com.bratevan.tinicraft.entity.mob;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.bratevan.tinicraft.render.AudioManager;
import com.bratevan.tinicraft.render.Renderer;
import com.bratevan.tinicraft.world.GameWorld;
import com.bratevan.tinicraft.entity.effect.DamageText;
import com.bratevan.tinicraft.world.entity.misc.ItemDrop;
import com.bratevan.tinicraft.world.entity.misc.Slider;
import com.bratevan.tinicraft.world.item.material.Gunpowder;

public class Ghast extends Mob {
   public Ghast(int x, int y) {
      // Speed 4 and health 36, with the tile taken as the pixel position divided by 16. The pair
      // 48, 64 set here is what Mob.render draws when render falls back to it.
      super(4, 36, x / 16, y / 16, x, y, new Rectangle(1.0F, 0.0F, 14.0F, 10.0F));
      this.setSizeAndVisibility(48, 64, false);
   }

   @Override
   public void tick(GameWorld world) {
      this.updateKnockback(world);
      if (!this.isStunned() && !this.isAttacking()) {
         this.pursue(world);
      }

      // animate runs only outside the attack, so frameIndex stays at the 0 that pursue set on
      // entering close range.
      if (this.isAttacking()) {
         this.shoot(world);
      } else {
         this.animate();
      }

   }

   @Override
   public void render() {
      // The red tint wraps whichever of the three draws below is taken.
      if (this.isStunned()) {
         Renderer.applyTint(Renderer.colorRed);
      }

      // Facing NORTH is checked before attacking. Because pursue turns the ghast SOUTH on entering
      // range, an attacking ghast normally draws the constructor pair through super.render.
      if (this.getDirection() == Mob.Direction.NORTH) {
         // frameIndex points at an x, y pair, so two consecutive entries are read; frameIndex 4
         // gives 96 and 80 from northFrames.
         Renderer.drawMinion(this.getPixelX(), this.getPixelY(), this.northFrames[this.frameIndex], this.northFrames[this.frameIndex + 1], false);
      } else if (this.isAttacking()) {
         super.render();
      } else {
         Renderer.drawMinion(this.getPixelX(), this.getPixelY(), this.sideFrames[this.frameIndex], this.sideFrames[this.frameIndex + 1], false);
      }

      if (this.isStunned()) {
         Renderer.resetColor();
      }

   }

   @Override
   protected void onDamaged(GameWorld world, int damage) {
      world.getLevel().addEntity(new DamageText(this.getPixelX(), this.getPixelY(), damage, Renderer.colorPale));
      // Health is already lowered by Mob.hurt; a death here spawns two separate Gunpowder drops at
      // the same spot.
      if (this.getHealth() <= 0) {
         AudioManager.playSound(AudioManager.falling6);
         world.getLevel().addEntity(new ItemDrop(new Gunpowder(), this.getPixelX(), this.getPixelY()));
         world.getLevel().addEntity(new ItemDrop(new Gunpowder(), this.getPixelX(), this.getPixelY()));
         world.getLevel().removeEntity(this);
      } else if (MathUtils.randomBoolean()) {
         AudioManager.playSound(AudioManager.punch1);
      } else {
         AudioManager.playSound(AudioManager.punch2);
      }

   }

   private void pursue(GameWorld world) {
      // only acts on every second call
      this.moveTick = !this.moveTick;
      if (!this.moveTick) {
         float centerX = (float)this.getPixelX() + (float)this.getSpriteWidth() / 2.0F;
         float centerY = (float)this.getPixelY() + (float)this.getSpriteHeight() / 2.0F;
         float playerCenterX = (float)world.getPlayer().getPixelX() + (float)world.getPlayer().getSpriteWidth() / 2.0F;
         float playerCenterY = (float)world.getPlayer().getPixelY() + (float)world.getPlayer().getSpriteHeight() / 2.0F;
         double dxSquared = Math.pow((double)(centerX - playerCenterX), 2.0D);
         double distance = Math.sqrt(dxSquared + Math.pow((double)(centerY - playerCenterY), 2.0D));
         // Chasing needs the player under 96 pixels away and no flee countdown running.
         if (distance < (double)this.sightRange && !this.isFleeing()) {
            int dx = world.getPlayer().getPixelX() - this.getPixelX();
            int dy = world.getPlayer().getPixelY() - this.getPixelY();
            if (dx < 0 && distance > (double)this.closeRange) {
               this.setDirection(Ghast.Direction.WEST);
               if (this.tryMove(Ghast.Direction.WEST, world)) {
                  this.fleeTimer = MathUtils.random(this.fleeChance, 1.0F);
               }
            }

            if (dx > 0 && distance > (double)this.closeRange) {
               this.setDirection(Ghast.Direction.EAST);
               if (this.tryMove(Ghast.Direction.EAST, world)) {
                  this.fleeTimer = MathUtils.random(this.fleeChance, 1.0F);
               }
            }

            if (dy < 0 && distance > (double)this.closeRange) {
               this.setDirection(Ghast.Direction.SOUTH);
               if (this.tryMove(Ghast.Direction.SOUTH, world)) {
                  this.fleeTimer = MathUtils.random(this.fleeChance, 1.0F);
               }
            }

            if (dy > 0 && distance > (double)this.closeRange) {
               this.setDirection(Ghast.Direction.NORTH);
               if (this.tryMove(Ghast.Direction.NORTH, world)) {
                  this.fleeTimer = MathUtils.random(this.fleeChance, 1.0F);
               }
            }

            // Within 64 pixels the attack starts: attackTimer turns positive, the ghast faces
            // SOUTH and the frame cycle restarts at 0. The return skips the flee countdown.
            if (distance <= (double)this.closeRange) {
               this.attackTimer += Gdx.graphics.getDeltaTime();
               this.setDirection(Ghast.Direction.SOUTH);
               this.frameIndex = 0;
               return;
            }
         } else {
            // A pair of zeros makes the ghast stand for this call and draw again on the next
            // acting call.
            if (this.wanderX == 0 && this.wanderY == 0) {
               this.wanderX = MathUtils.random(-1, 1);
               this.wanderY = MathUtils.random(-1, 1);
            }

            if (this.wanderX < 0) {
               this.setDirection(Ghast.Direction.WEST);
               if (this.tryMove(Ghast.Direction.WEST, world)) {
                  this.wanderY = 0;
                  this.wanderX = 0;
               }
            } else if (this.wanderX > 0) {
               this.setDirection(Ghast.Direction.EAST);
               if (this.tryMove(Ghast.Direction.EAST, world)) {
                  this.wanderY = 0;
                  this.wanderX = 0;
               }
            }

            if (this.wanderY > 0) {
               this.setDirection(Ghast.Direction.NORTH);
               if (this.tryMove(Ghast.Direction.NORTH, world)) {
                  this.wanderY = 0;
                  this.wanderX = 0;
               }
            } else if (this.wanderY < 0) {
               this.setDirection(Ghast.Direction.SOUTH);
               if (this.tryMove(Ghast.Direction.SOUTH, world)) {
                  this.wanderY = 0;
                  this.wanderX = 0;
               }
            }
         }

         if (this.isFleeing()) {
            this.fleeTimer -= Gdx.graphics.getDeltaTime();
         }
      }

   }

   private void shoot(GameWorld world) {
      float centerX = (float)this.getPixelX() + (float)this.getSpriteWidth() / 2.0F;
      float centerY = (float)this.getPixelY() + (float)this.getSpriteHeight() / 2.0F;
      float playerCenterX = (float)world.getPlayer().getPixelX() + (float)world.getPlayer().getSpriteWidth() / 2.0F;
      float playerCenterY = (float)world.getPlayer().getPixelY() + (float)world.getPlayer().getSpriteHeight() / 2.0F;
      double distance = Math.sqrt(Math.pow((double)(centerX - playerCenterX), 2.0D) + Math.pow((double)(centerY - playerCenterY), 2.0D));
      // The offsets are the ghast center minus the player center, and dividing by distance makes a
      // unit vector. A center 30 right of and 40 above the player's gives distance 50 and (0.6,
      // 0.8).
      float offsetX = centerX - playerCenterX;
      float offsetY = centerY - playerCenterY;
      if (distance <= (double)this.closeRange) {
         this.attackTimer += Gdx.graphics.getDeltaTime();
         // After more than 1 second in range, a Slider spawns 6 pixels in from the ghast's pixel
         // position and the timer is zeroed. That makes isAttacking false, so the next ticks go
         // through pursue, which restarts the countdown on an acting call that still finds the
         // player in range.
         if (this.attackTimer > this.fireInterval) {
            AudioManager.playSound(AudioManager.singleShot21);
            world.getLevel().addEntity(new Slider(this.getPixelX() + 6, this.getPixelY() + 6, offsetX / (float)distance, offsetY / (float)distance));
            this.attackTimer = 0.0F;
         }
      } else {
         // Out of range the timer drains without being reset, so it can end slightly below zero.
         // Once it is not positive, tick resumes pursue and the frame cycle.
         this.attackTimer -= Gdx.graphics.getDeltaTime();
      }

   }

   private void animate() {
      // frameIndex steps by 2 every 0.1 seconds through four x, y pairs and wraps on reaching 8,
      // the length of sideFrames. northFrames has the same length, so the index suits both arrays.
      // Resetting frameTimer to 0 drops any time past the delay.
      this.frameTimer += Gdx.graphics.getDeltaTime();
      if (this.frameTimer >= this.frameDelay) {
         this.frameTimer = 0.0F;
         this.frameIndex += 2;
         if (this.frameIndex == this.sideFrames.length) {
            this.frameIndex = 0;
         }
      }

   }

   private boolean isAttacking() {
      return this.attackTimer > 0.0F;
   }

   private boolean isFleeing() {
      return this.fleeTimer > 0.0F;
   }

   /**
    * Always even; it indexes the x entry of a pair in sideFrames or northFrames.
    */
   private int frameIndex;
   private float frameTimer;
   private float fleeTimer;
   private float attackTimer;
   private boolean moveTick;
   private int wanderX;
   private int wanderY;
   /**
    * Four frames as x, y pairs: sideFrames for every facing but NORTH, northFrames for NORTH.
    */
   private final int[] sideFrames = new int[]{64, 64, 80, 64, 96, 64, 112, 64};
   private final int[] northFrames = new int[]{64, 80, 80, 80, 96, 80, 112, 80};
   private final float frameDelay = 0.1F;
   /**
    * Seconds of in-range countdown between shots.
    */
   private final float fireInterval = 1.0F;
   /**
    * Center-to-center pixel distances used by pursue and shoot.
    */
   private final int sightRange = 96;
   private final int closeRange = 64;
   private final float fleeChance = 0.5F;
   private final float maxSpeed = 1.0F;
}
