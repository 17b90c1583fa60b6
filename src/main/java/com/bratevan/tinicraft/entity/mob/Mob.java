/*
 * Base class for the mobs. It holds health, speed, facing and a short stun, and provides
 * one-pixel, collision-checked movement that subclasses call from their tick. hurt is the entry
 * point for damage: it lowers health, starts the stun, picks a knockback direction and hands off
 * to the subclass's onDamaged. updateKnockback, called at the start of each subclass tick, then
 * pushes the mob one pixel per tick away from the hit until the stun ends. tryMove re-registers
 * the mob with the level whenever its bounds cross into another 16-pixel tile.
 */
package com.bratevan.tinicraft.entity.mob;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.Gdx;
import com.bratevan.tinicraft.render.Renderer;
import com.bratevan.tinicraft.world.GameWorld;
import com.bratevan.tinicraft.world.entity.Entity;
import com.bratevan.tinicraft.world.entity.misc.Creature;
import com.bratevan.tinicraft.world.logic.building.MapObject;
import com.bratevan.tinicraft.tile.connect.BreakableTile;
import com.bratevan.tinicraft.world.logic.building.nature.Potato;
import com.bratevan.tinicraft.world.plant.Plant;

public abstract class Mob extends Entity {
   protected Mob(int speed, int health, int x, int y, int spriteX, int spriteY, Rectangle bounds) {
      super(x, y, spriteX, spriteY, 0, 0, 16, 16, bounds);
      this.speed = speed;
      this.health = health;
      // Every mob starts facing SOUTH, which is also the facing used for knockback if it is hit
      // from its own position before turning.
      this.direction = Mob.Direction.SOUTH;
   }

   @Override
   public void tick(GameWorld world) {
   }

   @Override
   public void render() {
      Renderer.drawMinion(this.getPixelX(), this.getPixelY(), this.getWidth(), this.getHeight(), this.isVisible());
   }

   void setDirection(Mob.Direction direction) {
      this.direction = direction;
   }

   // Shifts the bounds one pixel, checks tiles and entities, then either reverts the bounds or moves the mob.
   boolean tryMove(Mob.Direction direction, GameWorld world) {
      // NORTH is +y and SOUTH is -y, and each call shifts exactly one pixel whatever speed holds.
      switch(direction) {
      case NORTH:
         this.getBounds().y += 1.0F;
         break;
      case SOUTH:
         this.getBounds().y -= 1.0F;
         break;
      case WEST:
         this.getBounds().x -= 1.0F;
         break;
      case EAST:
         this.getBounds().x += 1.0F;
      }

      MapObject bottomLeft = this.getBottomLeftTile(world);
      MapObject bottomRight = this.getBottomRightTile(world);
      MapObject topLeft = this.getTopLeftTile(world);
      MapObject topRight = this.getTopRightTile(world);
      boolean blocked;
      // A missing corner tile blocks the step outright. Otherwise a solid BreakableTile in any
      // corner blocks, and so does a Potato or Plant, unless this mob is a Bounds.
      if (bottomLeft != null && bottomRight != null && topLeft != null && topRight != null) {
         blocked = bottomLeft instanceof BreakableTile && ((BreakableTile)bottomLeft).isSolid() || bottomRight instanceof BreakableTile && ((BreakableTile)bottomRight).isSolid() || topLeft instanceof BreakableTile && ((BreakableTile)topLeft).isSolid() || topRight instanceof BreakableTile && ((BreakableTile)topRight).isSolid();
         blocked = blocked ? true : !(this instanceof Bounds) && (bottomLeft instanceof Potato || bottomRight instanceof Potato || topLeft instanceof Potato || topRight instanceof Potato);
         blocked = blocked ? true : !(this instanceof Bounds) && (bottomLeft instanceof Plant || bottomRight instanceof Plant || topLeft instanceof Plant || topRight instanceof Plant);
      } else {
         blocked = true;
      }

      // Entities near the mob's pre-move tile are checked. Only another Mob or Creature whose
      // bounds overlap the shifted bounds blocks, and an overlapped Bounds is also hurt for 1,
      // with this mob's pixel position as the source, even though the step fails.
      for (Entity other : world.findNearbyEntities(this.getTileX(), this.getTileY())) {
         if (other == this) {
            continue;
         }

         if (other instanceof Mob || other instanceof Creature) {
            Rectangle otherBounds = other.getBounds();
            if (this.getBounds().overlaps(otherBounds)) {
               if (other instanceof Bounds) {
                  ((Bounds)other).hurt(1, world, this.getPixelX(), this.getPixelY());
               }

               blocked = true;
            }
         }
      }

      // A blocked step undoes the trial shift on the bounds; a free step keeps the shifted bounds
      // and moves the pixel position the same way.
      switch(direction) {
      case NORTH:
         if (blocked) {
            this.getBounds().y -= 1.0F;
         } else {
            this.setPixelY(this.getPixelY() + 1);
         }
         break;
      case SOUTH:
         if (blocked) {
            this.getBounds().y += 1.0F;
         } else {
            this.setPixelY(this.getPixelY() - 1);
         }
         break;
      case WEST:
         if (blocked) {
            this.getBounds().x += 1.0F;
         } else {
            this.setPixelX(this.getPixelX() - 1);
         }
         break;
      case EAST:
         if (blocked) {
            this.getBounds().x -= 1.0F;
         } else {
            this.setPixelX(this.getPixelX() + 1);
         }
      }

      // After a free step, bounds x going from 31 to 32 gives tile 2 instead of 1. The mob is then
      // removed from the level while its tile fields hold the old tile and added back once they
      // hold the new one.
      if (!blocked) {
         int tileX = (int)(this.getBounds().getX() / 16.0F);
         int tileY = (int)(this.getBounds().getY() / 16.0F);
         if (tileX != this.getTileX() || tileY != this.getTileY()) {
            world.getLevel().removeEntity(this);
            this.setTileX(tileX);
            this.setTileY(tileY);
            world.getLevel().addEntity(this);
         }
      }

      // true means blocked and not moved, which is why callers react to true as the failed case.
      return blocked;
   }

   protected abstract void onDamaged(GameWorld world, int damage);

   public void hurt(int damage, GameWorld world, int sourceX, int sourceY) {
      // A stunned mob ignores further hits, so the stun also acts as a short invulnerability
      // window.
      if (!this.isStunned()) {
         this.health -= damage;
         // Adding one frame delta makes stunTimer positive, which starts the stun that
         // updateKnockback advances.
         this.stunTimer += Gdx.graphics.getDeltaTime();
         int dx;
         int dy;
         // A hit sourced exactly at the mob's own pixel position uses its facing. Otherwise the
         // larger axis of source minus mob wins, and ties go to the vertical axis, so an offset of
         // (3, -3) gives SOUTH.
         if (sourceX == this.getPixelX() && sourceY == this.getPixelY()) {
            switch(this.direction) {
            case NORTH:
               this.knockbackDirection = Mob.Direction.NORTH;
               break;
            case SOUTH:
               this.knockbackDirection = Mob.Direction.SOUTH;
               break;
            case WEST:
               this.knockbackDirection = Mob.Direction.WEST;
               break;
            case EAST:
               this.knockbackDirection = Mob.Direction.EAST;
            }
         } else {
            dx = sourceX - this.getPixelX();
            dy = sourceY - this.getPixelY();
            if (Math.abs(dx) > Math.abs(dy)) {
               if (dx < 0) {
                  this.knockbackDirection = Mob.Direction.WEST;
               } else {
                  this.knockbackDirection = Mob.Direction.EAST;
               }
            } else if (dy < 0) {
               this.knockbackDirection = Mob.Direction.SOUTH;
            } else {
               this.knockbackDirection = Mob.Direction.NORTH;
            }
         }

         // onDamaged runs after health is lowered, so subclasses test getHealth() <= 0 for death.
         this.onDamaged(world, damage);
      }

   }

   public void heal(int amount) {
      // No upper limit is applied to health here.
      this.health += amount;
   }

   void updateKnockback(GameWorld world) {
      // The mob is pushed opposite the stored direction, which points toward the hit source, so a
      // source to the EAST moves it WEST. With 1/60 second ticks the timer reaches 0.15 after
      // roughly 8 more ticks, a push of about 8 pixels unless blocked.
      if (this.stunTimer > 0.0F) {
         this.stunTimer += Gdx.graphics.getDeltaTime();
         switch(this.knockbackDirection) {
         case NORTH:
            this.tryMove(Mob.Direction.SOUTH, world);
            break;
         case SOUTH:
            this.tryMove(Mob.Direction.NORTH, world);
            break;
         case WEST:
            this.tryMove(Mob.Direction.EAST, world);
            break;
         case EAST:
            this.tryMove(Mob.Direction.WEST, world);
         }

         if (this.stunTimer >= this.stunDuration) {
            // Zeroing the timer ends the stun, which lets pursue run and hurt take hits again.
            this.stunTimer = 0.0F;
         }
      }

   }

   public int getSpeed() {
      return this.speed;
   }

   public int getHealth() {
      return this.health;
   }

   public Mob.Direction getDirection() {
      return this.direction;
   }

   boolean isStunned() {
      // Positive from the hit until updateKnockback zeroes it.
      return this.stunTimer > 0.0F;
   }

   private int speed;
   private int health;
   private Mob.Direction direction;
   private float stunTimer;
   private final float stunDuration = 0.15F;
   private Mob.Direction knockbackDirection;

   public static enum Direction {
      NORTH,
      SOUTH,
      WEST,
      EAST;
   }
}
